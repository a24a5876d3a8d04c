#!/usr/bin/env bash
# Android build step for a plain Maven build (no AGP):
#   1. unzip every AAR copied by maven-dependency-plugin; put classes.jar + libs/*.jar contents into
#      target/classes (main AARs) or target/test-classes (test-only AARs) - both are on Maven's class paths
#   2. link src/main/res + every AAR's res with Debian's aapt (v1) against API 29 framework-res:
#      R.java for the app package AND every library package, plus a resources apk for Robolectric
#   3. write com/android/tools/test_config.properties for Robolectric
# Args: $1 = src/main dir, $2 = target dir, $3 = framework-res.apk, $4 = app package,
#       $5 = android-all jar (read with javap for the newer attr ids), $6 = java.home (for javap)
set -euo pipefail
MAIN=$1; TARGET=$2; FRAMEWORK=$3; APP_PKG=$4; ANDROID_ALL=$5; JAVA_HOME_DIR=$6
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/aapt/resources.ap_
CFG_DIR=$TARGET/generated-test-resources/aapt/com/android/tools

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$TARGET/aar" "$GEN" "$TARGET/aapt"
mkdir -p "$TARGET/aar/main" "$TARGET/aar/test" "$TARGET/classes" "$TARGET/test-classes" "$GEN" "$TARGET/aapt" "$CFG_DIR"
shopt -s nullglob

# --- 1. unzip AARs -------------------------------------------------------------------------
for scope in main test; do
  [ $scope = main ] && dest=$TARGET/classes || dest=$TARGET/test-classes
  for aar in "$TARGET/aar-files/$scope"/*.aar; do
    dir=$TARGET/aar/$scope/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
  done
done

# --- 2. aapt -------------------------------------------------------------------------------
# aapt v1 predates two idioms that AGP's aapt2 accepts in AAR values: the <id name=".."/> shorthand,
# and a format= on a re-declared android: attr inside <declare-styleable>. Rewrite them (copies only).
for f in "$TARGET"/aar/*/*/res/values*/*.xml; do
  if grep -q -e '<id ' -e '<attr format="[^"]*" name="android:' -e '<attr name="android:[^"]*" format=' "$f"; then
    sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
              -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
              -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "$f"
  fi
done

# aapt v1 also rejects a forward @id/ reference in a layout (material's); declare it where it is used.
sed -i 's#"@id/#"@+id/#g' "$TARGET"/aar/*/*/res/layout*/*.xml 2>/dev/null || true

res_args=(-S "$MAIN/res")      # first -S wins; AAR res dirs are overlays (--auto-add-overlay)
extra=()
for dir in "$TARGET"/aar/*/*; do
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  has_res=no
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); has_res=yes; fi
  # a library gets an R class if it has resources or references some (non-empty R.txt)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && { [ $has_res = yes ] || [ -s "$dir/R.txt" ]; }; then
    extra+=("$pkg")
  fi
done
extra_csv=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

# aapt v1 only knows the API 29 framework attrs; androidx.core >= 1.7 references android:lStar (API 31).
# Build a tiny package "android" (id 0x01) that declares every newer android attr at its real id
# (read from android-all's android.R$attr) and pass it as a second -I.
api29_attr_count=$({ aapt dump resources "$FRAMEWORK" || true; } | grep -m1 -o 'type 0 configCount=[0-9]* entryCount=[0-9]*' | grep -o '[0-9]*$')
attr_supplement=$TARGET/aapt/android-attrs-supplement
mkdir -p "$attr_supplement/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$attr_supplement/AndroidManifest.xml"
{ echo '<resources>'
  "$JAVA_HOME_DIR/bin/javap" -constants -cp "$ANDROID_ALL" 'android.R$attr' |
    sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' |
    while read -r name id; do
      if (( id >= 0x01010000 + api29_attr_count )); then
        printf '  <attr name="%s"/>\n  <public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$name" "$id"
      fi
    done
  echo '</resources>'; } > "$attr_supplement/res/values/attrs.xml"
aapt package -f -x -M "$attr_supplement/AndroidManifest.xml" -S "$attr_supplement/res" -F "$attr_supplement.apk"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MAIN/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" -I "$attr_supplement.apk" \
  -J "$GEN" \
  ${extra_csv:+--extra-packages "$extra_csv"} \
  -F "$APK" 2> >(grep -v -e 'is beyond type entryCount' -e 'entry count inconsistent' >&2)

# --- 3. Robolectric build-system config (read by RobolectricTestRunner from the test class path)
cat > "$CFG_DIR/test_config.properties" <<PROPS
android_resource_apk=$APK
android_merged_manifest=$MAIN/AndroidManifest.xml
android_custom_package=$APP_PKG
PROPS
echo "android-aars: $(( ${#res_args[@]} / 2 )) res dirs linked; R.java for $APP_PKG + $(printf '%s\n' "${extra[@]}" | sort -u | wc -l) library packages"
