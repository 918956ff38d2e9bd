#!/usr/bin/env bash
# Puts the support-library AARs' classes on the class path and links the app's resources with theirs:
# aapt writes R for the app, for com.android (the base library) and for each AAR's package, and
# the resource apk that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
out=${1:-target}
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes" "$out/android" "$out/generated-sources/aapt"

unpack() { # aar folder, classes folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$out/aars/unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$2"
        done
        echo "$dir"
    done
}

res=(-S "$root/src/main/res")
packages=com.android
for dir in $(unpack "$out/aars/main" "$out/classes"); do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
unpack "$out/aars/test" "$out/test-classes" > /dev/null

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J "$out/generated-sources/aapt" --extra-packages "$packages" -F "$out/android/resources.ap_"
