#!/bin/sh
# Packages the app's resources with the AARs' ones into target/resources.apk (Debian's aapt),
# the given R.java's ids pinned, and generates the AARs' R classes (and androidx.media's).
# Usage: aapt.sh BASEDIR TARGET
set -e
base=$1; target=$2
rm -rf "$target/aarres" "$target/res-ids" "$target/generated-sources/r"
mkdir -p "$target/aarres" "$target/generated-sources/r"
dirs=""; pkgs=androidx.media
for a in "$target"/aar/*.aar; do
  n=$(basename "$a" .aar)
  unzip -qo "$a" 'res/*' AndroidManifest.xml -d "$target/aarres/$n" 2>/dev/null || true
  [ -d "$target/aarres/$n/res" ] || continue
  find "$target/aarres/$n/res" -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' -e '/<attr name="android:lStar"\/>/d' {} +
  dirs="$dirs -S $target/aarres/$n/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aarres/$n/AndroidManifest.xml" | head -1)"
done
python3 "$base/build/r2public.py" "$base/src/main/java/com/tallevio/prismandroid/R.java" "$target/res-ids" "$base/src/main/res" $(echo $dirs | sed 's/-S //g')
aapt package -f --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -S "$target/res-ids" $dirs \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.apk" \
  -m -J "$target/generated-sources/r" --non-constant-id --extra-packages "$pkgs"
# the app's R and lifecycle-runtime's R are given in src/main/java
rm -rf "$target/generated-sources/r/com" "$target/generated-sources/r/androidx/lifecycle/runtime"
# androidx.core's classes read android:lStar (API 31, unknown to this aapt): alias it to its own lStar
sed -i 's|\(.*\)ColorStateListItem_lStar\( *=.*\)|&\n\1ColorStateListItem_android_lStar\2|' "$target/generated-sources/r/androidx/core/R.java"
