#!/usr/bin/env bash
# Build step (run by exec-maven-plugin in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar (runtime) and target/aar-test (test), puts their
# classes on the class paths, and makes R and resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/aar-test-classes" "$T/test-classes/com/android/tools"

res_args=()
packages=()
# a jar's classes, without its META-INF
classes() { unzip -q -o "$1" -d "$2"; rm -rf "$2/META-INF"; }
unpack() { # $1 = folder of AARs, $2 = class output folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$T/aar-unpacked/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then classes "$dir/classes.jar" "$2"; fi
        for jar in "$dir"/libs/*.jar; do if [ -e "$jar" ]; then classes "$jar" "$2"; fi; done
        if [ "$2" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/aar-test-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    ${extra:+--extra-packages "$extra"}

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.dorvetia.wawajitv
PROPS
