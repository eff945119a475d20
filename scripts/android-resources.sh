#!/usr/bin/env bash
# Unpacks the Android libraries that Maven serves as AARs and apklibs, and runs Debian's aapt.
# Called by pom.xml in generate-sources, from the project's root, with Maven's target directory.
#  - each AAR in target/aars/main: its classes.jar into target/classes, its res/ to aapt
#  - each AAR in target/aars/test (not already in main): its classes.jar into target/test-classes
#  - the apklib: its Java sources (but three, see below) into target/apklib/src, compiled with
#    the app, and its res/ to aapt
#  - aapt: R for the app and each library package into target/generated-sources/r, the resource
#    package target/resources.ap_, and the test_config.properties that points Robolectric at it
set -euo pipefail
target=$(cd "$1" && pwd)
root=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
res_args=(-S "$root/src/main/res")
packages=()

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/libs"
for aar in "$target"/aars/main/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/libs/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aars/test/*.aar; do
    [ -e "$target/aars/main/$(basename "$aar")" ] && continue
    dir="$target/libs/test-$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" classes.jar -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$target/test-classes"
done
for apklib in "$target"/aars/main/*.apklib; do
    dir="$target/apklib"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$apklib" -d "$dir"
    # IcsLinearLayout narrows LinearLayout's hasDividerBeforeChildAt, which API 35 has, so it
    # and the two indicators built on it are left out; the app uses TitlePageIndicator.
    rm -f "$dir"/src/com/viewpagerindicator/{IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
    "${res_args[@]}" -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"
# The first commit holds its own Manifest (the JPUSH_MESSAGE permission) and com.drarilin.lib.R.
rm -f "$gen/com/android/anyview/mobile/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.android.anyview.mobile
PROPS
