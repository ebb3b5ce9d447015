#!/bin/bash
# Android resources without the Android SDK: links the app's res/ (if any) and every AAR's res/
# with Debian's aapt (v1) into a resource APK, generates R.java for the app package and every
# library package, and writes Robolectric's test_config.properties (binary resources mode, as AGP).
# Needs: aapt (apt-get install -y aapt), the AARs in the local repo (tools/aar-jars.sh).
# Maven runs it in generate-sources (exec-maven-plugin); outputs under target/android-res.
# usage: tools/android-res.sh [out-dir]      env: MAVEN_REPO_LOCAL, ANDROID_FRAMEWORK_RES, APP_PACKAGE
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
REPO=${MAVEN_REPO_LOCAL:-$HOME/.m2/repository}
OUT=${1:-target/android-res}; mkdir -p "$OUT"; OUT=$(cd "$OUT" && pwd)
# -I: the framework resources to link against. Debian's aapt v1 cannot read API 35's resources.arsc
# (android-all 15): Debian's framework-res.apk (API 29, apt-get install -y android-framework-res).
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
PKG=${APP_PACKAGE:-rf.netelega.app}
# the runtime package name (applicationId); R stays in $PKG, the manifest's package
APP_ID=${APP_ID:-rf.netelega.app.pilot}
MANIFEST=src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "android-res: aapt not found (apt-get install -y aapt)" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-res: $FW not found (apt-get install -y android-framework-res)" >&2; exit 1; }
S=(); P=()
[ -d src/main/res ] && S+=(-S "$ROOT/src/main/res")
# the app's assets (the circle recorder's page) go into the resource APK, where Robolectric reads them
A=(); [ -d src/main/assets ] && A+=(-A "$ROOT/src/main/assets")
while IFS=: read -r g a v; do
  [ -n "$g" ] || continue
  aar="$REPO/${g//.//}/$a/$v/$a-$v.aar"; d="$OUT/aars/$g-$a-$v"
  [ -f "$aar" ] || { echo "android-res: missing $aar (run tools/aar-jars.sh)" >&2; exit 1; }
  if [ ! -f "$d/.done" ]; then rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar" AndroidManifest.xml res R.txt)
    # aapt v1 does not know aapt2's <id name="x"/> shorthand; API 29's framework has no android:lStar
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item name="\1" type="id"/>#g; s#<attr name="android:lStar"/>##g' {} +
    touch "$d/.done"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res")
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && [ "$p" != "$PKG" ] && P+=("$p")
  fi
done < aars.list
EXTRA=$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)
# The manifest linked into resources.ap_ (Robolectric parses the APK's compiled manifest for the package
# and its components): the app's, plus the <application> children of src/test/AndroidManifest.xml
if [ -f src/test/AndroidManifest.xml ]; then
  perl -0777 -ne 's/<!--.*?-->//gs; print $1 if m{<application\b[^>]*>(.*)</application>}s' src/test/AndroidManifest.xml > "$OUT/test-entries.xml"
  awk -v f="$OUT/test-entries.xml" '/<\/application>/{while((getline l < f)>0) print l} {print}' "$MANIFEST" > "$OUT/AndroidManifest.xml"
else
  cp "$MANIFEST" "$OUT/AndroidManifest.xml"
fi
rm -rf "$OUT/gen"; mkdir -p "$OUT/gen"
aapt package -f -m --auto-add-overlay --no-version-vectors --rename-manifest-package "$APP_ID" -M "$OUT/AndroidManifest.xml" -I "$FW" "${S[@]}" "${A[@]}" \
  --extra-packages "$EXTRA" -J "$OUT/gen" -F "$OUT/resources.ap_" --output-text-symbols "$OUT"
mkdir -p "$OUT/test-config/com/android/tools"
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res: ${#S[@]} -S args / ${#P[@]} library packages -> $OUT/resources.ap_, $(find "$OUT/gen" -name R.java | wc -l) R.java"
