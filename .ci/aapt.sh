#!/usr/bin/env bash
# Unpacks every aar that Maven copied into target/aar: its classes go to target/classes, its res
# to aapt, which makes R for the app and each library and the resources.ap_ that Robolectric reads.
set -euo pipefail
base=$1
packages=$2
t=$base/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=()
for aar in "$t"/aar/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        (cd "$d" && unzip -q -o "$aar")
    fi
    [ -f "$d/classes.jar" ] && (cd "$t/classes" && unzip -q -o "$d/classes.jar" -x 'META-INF/*')
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" --auto-add-overlay --extra-packages "$packages" \
    -I /usr/share/android-framework-res/framework-res.apk -A "$base/src/main/assets" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.sylavel.newsmart
PROPS
