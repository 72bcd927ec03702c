#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, compiles the app's and the AARs' resources with Debian's aapt
# into R classes and a resource apk, and tells Robolectric where that apk and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=target
rm -rf "$t/aar" "$t/generated-sources/aapt"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"

res_args=()
packages=()
unpack() { # $1 aar, $2 where its classes go
    local dir="$t/aar/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    rm -rf "$2/META-INF"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}
for aar in "$t"/aars/main/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$t/test-classes"; done
rm -rf "$t/aars"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/aapt" --extra-packages "$extra" \
    -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$t/resources.ap_
android_custom_package=com.lorvolin.e1.pars
PROPS
