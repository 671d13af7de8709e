package com.smile.studio.baovietlife.network.model;

/**
 * How ExamActivity shows an exam: taking it, or reviewing a finished one.
 */
public enum TypeExam {
    EXAM(1),
    HISTORY(2);

    private final int value;

    TypeExam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
