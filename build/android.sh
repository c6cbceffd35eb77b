#!/usr/bin/env bash
# Android build step, run by Maven (exec-maven-plugin, generate-sources): puts the unpacked AARs'
# classes in target/classes, links src/main/res with the AARs' res through Debian's aapt (R for the
# app and for each library package, and target/app.ap_ for Robolectric), and generates the view
# bindings from the layouts.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/assets $T/aar
res=() pkgs=()
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  [ -f "$d/AndroidManifest.xml" ] || unzip -qo "$f" -d "$d"
done
for aar in $T/aar/*/; do
  [ -f "$aar/classes.jar" ] && (cd $T/classes && unzip -qo "../../$aar/classes.jar")
  # androidx.core declares an API 31 attribute that the API 29 framework lacks
  [ -f "$aar/res/values/values.xml" ] && sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' "$aar/res/values/values.xml"
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  [ -d "$aar/assets" ] && cp -r "$aar/assets/." $T/assets/
  if [ -s "$aar/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A $T/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/app.ap_
java build/BindingGen.java src/main/res/layout $T/generated-sources/binding com.welnelor.orderpropane
