#!/usr/bin/env bash
# Runs at generate-sources: puts the classes of the AARs that Maven copied to target/aar into
# target/classes, makes R for the app and each library with Debian's aapt, and tells Robolectric
# where the app's manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/aar-x" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=()
for aar in "$T"/aar/*.aar; do
  dir=$T/aar-x/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
done
packages=android.support.graphics.drawable:android.support.v7.appcompat:android.support.asynclayoutinflater:android.support.v7.cardview:android.support.constraint:android.support.coordinatorlayout:android.support.customview:android.support.design:com.facebook.drawee:android.support.drawerlayout:com.facebook.drawee.backends.pipeline:android.support.loader:android.support.v7.recyclerview:android.support.slidingpanelayout:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.swiperefreshlayout:android.support.transition:android.support.v7.viewpager
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$packages"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.daltelor.wrggk
PROPS
