#!/usr/bin/env bash
# Maven calls this in generate-sources (there is no Android Gradle plugin here). It unzips the AARs
# that Maven copied to target/aars, puts their classes where kotlinc, javac and the tests see them
# (target/classes), and runs Debian's aapt over the app's and the AARs' resources: R for the app and
# every library package, the resource table (.ap_) that Robolectric loads, and Robolectric's
# com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
T=$base/target; X=$T/aar-x; R=$T/generated-sources/r; FIX=$T/res-ids/values
FW=/usr/share/android-framework-res/framework-res.apk
A=$T/merged-assets
# kapt sees target/classes, and Hilt and Dagger write nothing they find compiled there already:
# the classes their last run wrote go first.
K=$T/generated-sources/kapt/compile
[ -d "$K" ] && (cd "$K" && find . -name '*.java' | while read -r f; do rm -f "$T/classes/${f%.java}.class" "$T/classes/${f%.java}"\$*.class; done)
rm -rf "$X" "$R" "$T/res-ids" "$A"; mkdir -p "$X" "$R" "$FIX" "$A" "$T/classes" "$T/test-classes/com/android/tools"
resargs=(); pkgs=()
for aar in "$T"/aars/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  # The app's assets hold the AARs' assets too (libphonenumber's metadata for the country picker).
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$A/"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # aapt 1 refuses a format on android: attributes inside declare-styleable, and the <id> tag.
  find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
    's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g; s#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
  resargs+=(-S "$d/res")
done
# aapt 1 also refuses @id/x that no file declares with @+id: declare every referenced id once.
{ echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@id/[A-Za-z0-9_]+' src/main/res "$X"/*/res 2>/dev/null | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$FIX/ids.xml"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.elmerio.optique$' | paste -sd: -)
[ -d src/main/assets ] && cp -r src/main/assets/. "$A/"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${resargs[@]}" -S "$T/res-ids" -A "$A" -I "$FW" -J "$R" -F "$T/app.ap_" \
  --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$A
android_resource_apk=$T/app.ap_
android_custom_package=com.elmerio.optique
PROPS
