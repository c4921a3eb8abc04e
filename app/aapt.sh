#!/usr/bin/env bash
# Makes R.java for the app's package, for each package whose code says R and for each AAR, plus
# the resource apk, and tells Robolectric where they are (test_config.properties).
set -euo pipefail
root=$(cd "$1" && pwd)
target=$2
main=$root/app/src/main
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools"
res=(-S "$main/res")
packages=com.garlaren.ipdsdk:com.lt.plugin
for dir in "$root"/aars/target/aar/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m -J "$gen" -M "$main/AndroidManifest.xml" "${res[@]}" --auto-add-overlay \
  --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=plus.H50DA80B5
PROPS
