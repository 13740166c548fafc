#!/usr/bin/env bash
# Build step for Maven (generate-sources): turns the AARs that Maven copied into what the JVM build needs.
# - compiles src/main/res with every AAR's res through Debian's aapt into target/resources.ap_,
#   writing R.java for the app and for each library package;
# - puts each AAR's classes on the class path by unpacking them into target/classes
#   (androidx.test:monitor into target/test-classes);
# - writes the config through which Robolectric finds the app's resources and manifest.
set -euo pipefail
base="$1"
cd "$base"
aars=target/aar
res=target/aar-res
gen=target/generated-sources/r
rm -rf "$aars" "$res" "$gen"
mkdir -p "$aars" "$res" "$gen" target/classes target/test-classes/com/android/tools
for aar in target/aar-files/*.aar; do
  python3 -m zipfile -e "$aar" "$aars/$(basename "$aar" .aar)"
done
sargs=(-S src/main/res)
packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  dest=target/classes
  case "$name" in monitor-*) dest=target/test-classes ;; esac
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && (cd "$dest" && jar xf "$base/$jar")
  done
  # support-compat 28 is taken for its classes alone: its res clashes with androidx.core.
  case "$name" in support-compat-*|monitor-*) continue ;; esac
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  packages+=("$package")
  if [ -d "$dir/res" ]; then
    cp -r "$dir/res" "$res/$name"
    # aapt 1 reads res written for aapt2 after these three rewrites.
    find "$res/$name" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g' \
      -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' {} +
    find "$res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    sargs+=(-S "$res/$name")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${sargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/resources.ap_ \
  --extra-packages "$extra"
cat > target/test-classes/com/android/tools/test_config.properties <<CONFIG
android_resource_apk=$base/target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dormerex.impact_sensor
CONFIG
