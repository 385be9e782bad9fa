#!/bin/bash
# Unpacks the AARs onto the class path, stages the app's resources and makes R and the resource
# package with Debian's aapt (framework-res.apk), then writes Robolectric's test_config.properties.
set -euo pipefail
base="$1"; framework="$2"
t="$base/target"
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=(); packages=()
for aar in "$t"/aar/*.aar; do
  dir="${aar%.aar}"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    # Kotlin finds a library's top-level functions (androidx.core.content.edit, ...) through its module file
    if [ -f "$jar" ]; then unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$t/classes" || [ $? -eq 11 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt2-only syntax that aapt 1 rejects
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr[^>]*name="android:[^"]*")[^>]*format="[^"]*"/\1/g' \
      -e 's/(<attr[^>]*)format="[^"]*"([^>]*name="android:)/\1\2/g' {} +
    find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# aapt 1 has no navigation type: stage navigation/ as xml/
staged="$t/res-staged"
rm -rf "$staged"; mkdir -p "$staged"
[ -d "$base/src/main/res" ] && cp -r "$base/src/main/res/." "$staged/"
if [ -d "$staged/navigation" ]; then
  mkdir -p "$staged/xml"; mv "$staged/navigation/"* "$staged/xml/"; rmdir "$staged/navigation"
fi
grep -rl '@navigation/' "$staged" | xargs -r sed -i 's/@navigation\//@xml\//g' || true
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$staged" "${res_args[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" ${extra:+--extra-packages "$extra"}
# R.navigation.* from R.xml.*
find "$t/generated-sources/r" -name R.java | while read -r r; do
  python3 - "$r" <<'PY'
import re, sys
p = sys.argv[1]; s = open(p).read()
m = re.search(r'    public static final class xml \{.*?\n    \}\n', s, re.S)
if m and 'class navigation {' not in s:
    s = s[:m.end()] + m.group(0).replace('class xml {', 'class navigation {') + s[m.end():]
    open(p, 'w').write(s)
PY
done
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lanrevan.provin
PROPS
