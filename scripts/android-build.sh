#!/usr/bin/env bash
# Run by Maven in generate-sources, with target/ as its argument, after the AARs are copied to
# target/aar: unpacks each AAR, puts its classes.jar's classes on the class path, and links the
# app's resources with theirs through Debian's aapt into R classes and a resource apk, which
# Robolectric finds through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1
res=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q "$aar" -d "$dir"
  case ${aar##*/} in
    androidx.test.*) classes=$target/test-classes ;;
    *) classes=$target/classes
       [ -d "$dir/res" ] && res+=(-S "$dir/res")
       packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)") ;;
  esac
  mkdir -p "$classes"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/mobiltv.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/mobiltv.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.landavel.mobiltv
PROPS
