#!/usr/bin/env bash
# The Android steps of the Maven build (pom.xml calls it): `main` compiles the resources with
# Debian's aapt and the app's sources with kotlinc (Android Extensions plugin) then javac; `test`
# compiles the tests and the stand-ins they start; `start` runs the app under Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP=com.smile.studio.baovietlife
KOTLINC=(java -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -jvm-target 1.8
         -no-stdlib -no-reflect -Xskip-metadata-version-check -nowarn
         -Xnullability-annotations=@android.annotation:warn)

java_files() { find "$@" -name '*.java'; }
test_classpath() { echo "$T/classes:$(cat $T/classpath-test.txt):$T/aar-classes"; }

case "$1" in
main)
  # Each AAR's resources stay in its own folder; all their classes go to one folder.
  mkdir -p $T/aar-classes $T/r $T/classes
  packages=com.smile.studio.libsmilestudio
  res=(-S src/main/res)
  for aar in $T/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
      [ ! -f "$dir/classes.jar" ] || (cd $T/aar-classes && jar xf "../aar/$(basename "$dir")/classes.jar")
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  done
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I $FRAMEWORK \
    -J $T/r --extra-packages "$packages" -F $T/resources.ap_ --output-text-symbols $T
  cp="$(cat $T/classpath-main.txt):$T/aar-classes"
  "${KOTLINC[@]}" -d $T/classes -classpath "$cp" \
    -Xplugin=$T/kotlinc/kotlin-android-extensions-1.7.22.jar \
    -P plugin:org.jetbrains.kotlin.android:package=$APP \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;src/main/res" \
    src/main/java stubs/webview $T/r
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -d $T/classes -cp "$T/classes:$cp" \
    $(java_files src/main/java stubs/webview $T/r)
  ;;
test)
  mkdir -p $T/test-classes/com/android/tools
  cp=$(test_classpath)
  # test-parameter-injector carries Kotlin 2 module metadata, which kotlinc 1.7 cannot read.
  "${KOTLINC[@]}" -d $T/test-classes -classpath "$(tr : '\n' <<< "$cp" | grep -v test-parameter-injector | paste -sd:)" \
    src/test/java stubs/server stubs/launcher
  javac -nowarn -encoding UTF-8 -d $T/test-classes -cp "$T/test-classes:$cp" \
    $(java_files stubs/server stubs/launcher)
  cp stubs/server/*.json $T/test-classes/
  # Robolectric reads the app's manifest and the resources that aapt linked from here.
  cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
EOF
  ;;
start)
  java -Drobolectric.usePreinstrumentedJars=false -cp "$T/test-classes:$(test_classpath)" \
    org.junit.runner.JUnitCore com.smile.studio.stubs.Launcher
  ;;
server)
  java -cp "$T/test-classes:$(cat $T/classpath-test.txt)" com.smile.studio.stubs.ExamServer "${2:-8089}"
  ;;
esac
