#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the support library's AARs (their classes into
# target/classes, test-scope ones into target/test-classes) and runs aapt, which makes R for the app
# and for each library package, and packs manifest, resources and assets into target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in target/dependency/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  classes=target/classes
  [ "$scope" = test ] && classes=target/test-classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$classes"
  if [ "$scope" != test ] && [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F target/resources.ap_
