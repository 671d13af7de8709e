/*
 * Keeps the process-wide state that screens share on one lazily created instance: the signed-in
 * account, the exam being taken or reviewed, the mode it is shown in, and a time formatter.
 * Screens reach that instance through a throwaway GlobalApp, and baseURL builds the Retrofit
 * client for each request.
 */
package com.smile.studio.baovietlife.model;

import com.smile.studio.baovietlife.network.response.ExamQuestionResponse;
import com.smile.studio.baovietlife.network.response.LoginResponse;

import java.text.SimpleDateFormat;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's shared state: callers build a GlobalApp and go through getInstance(), which always
 * returns the same instance.
 */
public class GlobalApp {
    private static GlobalApp instance;

    /**
     * Null until setAccount runs; ExamConfigFragment unwraps it with !!, so loading exam sets
     * before login throws.
     */
    private LoginResponse account;
    private ExamQuestionResponse exam;
    private Integer typeExam;
    /**
     * One formatter for 24-hour times such as 09:05:30, shared through the instance.
     */
    private final SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");

    public synchronized GlobalApp getInstance() {
        if (instance == null) {
            instance = new GlobalApp();
        }
        return instance;
    }

    /**
     * A Retrofit for host, or for the JVM system property api.host where it is set.
     */
    public Retrofit baseURL(String host) {
        // A new client is built on every call and api.host is read each time, so changing the
        // property takes effect on the next call.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.host", host))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public LoginResponse getAccount() {
        return account;
    }

    public void setAccount(LoginResponse account) {
        this.account = account;
    }

    public ExamQuestionResponse getExam() {
        return exam;
    }

    public void setExam(ExamQuestionResponse exam) {
        this.exam = exam;
    }

    public Integer getTypeExam() {
        return typeExam;
    }

    public void setTypeExam(Integer typeExam) {
        this.typeExam = typeExam;
    }

    public SimpleDateFormat getDateformat() {
        return dateformat;
    }
}
