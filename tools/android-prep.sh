#!/usr/bin/env bash
# App module, generate-sources. Needs target/aar-files/*.aar (maven-dependency-plugin copy-dependencies).
#  1) unzip res/, assets/, AndroidManifest.xml of each AAR to target/aar/<group.artifact>/ and make the
#     aapt2-style values XML readable by aapt v1
#  2) aapt: R.java for the app package, every AAR package and our own module packages; target/resources.ap_
#  3) Robolectric's com/android/tools/test_config.properties (binary resources mode)
# Usage: android-prep.sh APP_PACKAGE OWN_EXTRA_PACKAGES(':'-separated, may be empty) APPLICATION_ID
set -euo pipefail
base=$PWD                      # exec-maven-plugin runs in the module's basedir
src=$(cd "$base/../src/main" && pwd)   # the sources stay at the top of the project
T=$base/target
app_pkg=$1; own_pkgs=${2:-}; app_id=${3:-$1}
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null 2>&1 || ! command -v unzip >/dev/null 2>&1 || [ ! -f "$FW" ]; then
  echo "android-prep: installing Debian aapt android-framework-res unzip" >&2
  S=; [ "$(id -u)" = 0 ] || S=sudo
  $S apt-get update -qq && $S env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
rm -rf "$T/aar"; mkdir -p "$T/aar"
res_args=(-S "$src/res"); pkgs=()
for f in "$T"/aar-files/*.aar; do
  [ -f "$f" ] || continue
  d="$T/aar/$(basename "$f" .aar)"
  unzip -qo "$f" 'AndroidManifest.xml' 'R.txt' 'res/*' 'assets/*' -d "$d" 2>/dev/null || true   # 11 = some pattern absent
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # an R class only for libraries whose R.txt lists symbols (the ones their classes can reference)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && pkgs+=("$p")
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
# AAR res/ is written for aapt2; aapt v1 rejects <id name="x"/>, format= on re-declared android: attrs,
# and forward references "@id/x" to ids that a later file/element declares (fine for aapt2)
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e '/name="android:/ s/[[:space:]]format="[^"]*"//' {} +
find "$T/aar" \( -path '*/res/layout*' -o -path '*/res/xml*' \) -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
extra=$(printf '%s\n' "${pkgs[@]}" $(tr ':' '\n' <<<"$own_pkgs") | grep -vx "$app_pkg" | sort -u | paste -sd: -)
assets=(); [ -d "$src/assets" ] && assets=(-A "$src/assets")
# the merged manifest names the application id as its package, as Gradle's does (and fills ${applicationId});
# R stays in the app package
sed -e "s#package=\"$app_pkg\"#package=\"$app_id\"#" -e "s#\\\${applicationId}#$app_id#g" "$src/AndroidManifest.xml" > "$T/AndroidManifest.xml"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r" "$T/generated-test-resources/robolectric/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$T/AndroidManifest.xml" -I "$FW" "${res_args[@]}" "${assets[@]}" \
  -J "$T/generated-sources/r" --custom-package "$app_pkg" --extra-packages "$extra" \
  -F "$T/resources.ap_"
# an R.java checked in under src/main/java wins over the generated one (else: duplicate class)
( cd "$T/generated-sources/r" && find . -name R.java ) | while read -r r; do
  [ -f "$src/java/$r" ] && rm -f "$T/generated-sources/r/$r"; true
done
cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<P
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$app_pkg
P
