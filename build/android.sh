#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes, makes R and the resource package with Debian's aapt,
# and tells Robolectric where they are. Called by Maven in generate-sources with the app's package.
set -euo pipefail
pkg=$1
t=target
mkdir -p $t/classes $t/android/res $t/generated-sources/r $t/test-classes/com/android/tools
# unzip exits 11 where an excluded name is absent
jar_in() { unzip -qq -o "$1" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "${2:-$t/classes}" || [ $? -eq 11 ]; }
if [ ! -f $t/android/unpacked ]; then
  rm -rf $t/android/res/*
  for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    d=$t/android/aar/$name
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then jar_in "$d/classes.jar"; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then jar_in "$j"; fi; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then cp -r "$d/res" $t/android/res/$name; fi
  done
  mkdir -p $t/test-aar-classes
  for aar in $t/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    unzip -qq -o "$aar" classes.jar -d $t/android/test-aar && jar_in $t/android/test-aar/classes.jar $t/test-aar-classes
  done
  python3 build/fixres.py $t/android/res
  touch $t/android/unpacked
fi
extra=$(for m in $t/android/aar/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | grep -vx "$pkg" | paste -sd: -)
res_args=(-S src/main/res)
for r in $t/android/res/*; do res_args+=(-S "$r"); done
rm -rf $t/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" -F $t/android/resources.ap_
# aapt writes javadoc for every styleable: drop comments to keep javac fast.
find $t/generated-sources/r -name R.java -exec sed -i -e '/^\s*\/\*\*/,/\*\//d' -e '/^\s*\/\//d' {} +
# fixres.py renamed android:lStar (API 31) to a local attr: keep the field name that library code reads
find $t/generated-sources/r -name R.java -exec sed -i 's/^\(\s*public static \(final \)\?int ColorStateListItem_\)lStar = \([0-9]*\);/&\n\1android_lStar = \3;/' {} +
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/android/resources.ap_
android_custom_package=$pkg
P
