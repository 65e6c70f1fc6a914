#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): the sources in the build, the AARs on the class
# path, aapt's resources and R, the synthetic view accessors, and Robolectric's test config. Run by exec-maven-plugin from the root.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-test-resources/robolectric/com/android/tools"

# 1. The sources in the build: src/main/java less the paths named in out-of-build.txt (or in the list $OUT_OF_BUILD names).
rm -rf "$T/build-src" && mkdir -p "$T/build-src"
sed -n 's#^src/main/java/##p' "${OUT_OF_BUILD:-out-of-build.txt}" | sed 's/[[:space:]]*$//' > "$T/out-of-build.rel"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | grep -vxF -f "../../../$T/out-of-build.rel" || true) > "$T/in-build.txt"
(cd src/main/java && tar -cf - -T "../../../$T/in-build.txt") | tar -C "$T/build-src" -xf -

# 2. AARs: unzip each; their classes go to target/classes (main) or target/test-classes (test).
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$(realpath "$1")"); fi; }
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for aar in "$T"/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aars/$kind/$(basename "$aar" .aar)
    stamp=$out/META-INF/aar-merged/$(basename "$aar").stamp
    if [ ! -e "$stamp" ] || [ ! -d "$d" ]; then
      rm -rf "$d" && mkdir -p "$d" && unz "$aar" "$d"
      [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$out"
      for j in "$d"/libs/*.jar; do [ -e "$j" ] && unz "$j" "$out"; done
      mkdir -p "$(dirname "$stamp")" && touch "$stamp"
    fi
  done
done

# 3. Library resources rewritten for aapt v1, then aapt: one app R (all symbols) and a small R for each
#    library package that points at it.
python3 tools/aar-res.py "$T" "$FW"
resargs=(-S src/main/res)
while read -r r; do resargs+=(-S "$r"); done < "$T/aar-res-dirs.txt"
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 \
  -M src/main/AndroidManifest.xml -I "$FW" "${resargs[@]}" \
  -J "$T/generated-sources/r" --output-text-symbols "$T" -F "$T/resources.ap_"
python3 tools/aar-res.py "$T" "$FW" --library-r
rm -rf "$T/generated-sources/synthetic"
python3 tools/synthetic.py src/main/res/layout "$T/build-src" "$T/generated-sources/synthetic"

# 4. Robolectric reads the manifest and the resource apk from here.
cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.quasatro.youbo
PROPS
