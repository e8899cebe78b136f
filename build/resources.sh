#!/usr/bin/env bash
# Turns the AARs that Maven copied into target/ into what javac and Robolectric read: each AAR's
# classes.jar and libs/*.jar unpacked onto the class path (target/classes, or target/test-classes
# for test-only AARs), R for the app and every library, and the linked resources in one apk.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for aar in "$t"/aar/*.aar "$t"/test-aar/*.aar; do
    name=$(basename "$aar" .aar)
    classes=$t/classes
    if [[ $aar == */test-aar/* ]]; then
        [[ -e $t/aar/$name.aar ]] && continue
        classes=$t/test-classes
    fi
    dir=$t/aar-x/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [[ -f $jar ]]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    if [[ $classes == */test-classes ]]; then continue; fi
    if [[ -d $dir/res ]]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ixnozo.storysaver
PROPS
