#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, makes R for com.torvaza and the libraries with Debian's aapt, puts the AARs' classes
# on the class paths (androidx.test ones, Robolectric's own, on the test class path) and writes the
# test_config.properties that Robolectric reads.
set -euo pipefail
target=$PWD/target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"
res=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$target/aar/$name"
    case "$name" in
        androidx.test*) classes=$target/test-classes ;;
        *) classes=$target/classes
           if [ -d "$target/aar/$name/res" ]; then res+=(-S "$target/aar/$name/res"); fi ;;
    esac
    if [ -f "$target/aar/$name/classes.jar" ]; then
        unzip -q -o "$target/aar/$name/classes.jar" -d "$classes"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.torvaza
PROPS
