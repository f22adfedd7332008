#!/bin/bash
# Called by exec-maven-plugin in generate-sources (after dependency:copy-dependencies -> target/aar-files).
# 1. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes
# 2. runs aapt over app res + every AAR's res -> R.java for the app and each library package,
#    plus the binary resource APK (target/resources.ap_) that Robolectric loads.
# usage: build-res.sh <basedir> <builddir> <framework-res.apk>
#        build-res.sh --test-aars <builddir>   (test-scoped AARs, e.g. androidx.test:monitor -> target/test-classes)
set -euo pipefail
if [ "$1" = --test-aars ]; then
  T=$2; mkdir -p "$T/test-classes"
  for a in "$T"/test-aar-files/*.aar; do
    [ -f "$a" ] || continue
    [ -f "$T/aar-files/$(basename "$a")" ] && continue   # already unpacked into target/classes
    unzip -p "$a" classes.jar > "$T/tmp-classes.jar" && unzip -qo "$T/tmp-classes.jar" -d "$T/test-classes"
  done
  rm -f "$T/tmp-classes.jar"
  exit 0
fi
BASE=$1; T=$2; FW=$3
AARS=$T/aars
GEN=$T/generated-sources/r
ASSETS=$T/merged-assets
# packages whose AAR res/ we do NOT feed to aapt (regex on manifest package). Their R class is still
# generated (via --extra-packages) from the merged table, so androidx.core.R etc. exist and resolve
# to the same-named support-lib resources.
SKIP_RES_REGEX=${SKIP_RES_REGEX:-'^androidx\.'}

rm -rf "$GEN" "$ASSETS" "$AARS"; mkdir -p "$GEN" "$ASSETS" "$AARS" "$T/classes"
for a in "$T"/aar-files/*.aar; do unzip -qo "$a" -d "$AARS/$(basename "$a" .aar)"; done
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS/"

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$ASSETS/"
  has_res=
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then
    has_res=1
    if [[ $pkg =~ $SKIP_RES_REGEX ]]; then echo "build-res: not feeding res of $pkg to aapt"; else res_args+=(-S "$d/res"); fi
  fi
  # generate an R class for every library that has resources or references R (non-empty R.txt)
  if [ -s "$d/R.txt" ] || [ -n "$has_res" ]; then pkgs+=("$pkg"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'com.velreria.wealthdragons' | sort -u | paste -sd: -)

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${res_args[@]}" \
  -A "$ASSETS" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"
