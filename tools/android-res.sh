#!/usr/bin/env bash
# Android build step for Maven (no SDK, no Gradle), run at generate-sources.
#  1. unpacks every AAR that maven-dependency-plugin copied to $OUT/aars
#  2. copies their classes (classes.jar, libs/*.jar) into $OUT/classes, which is
#     on Maven's compile and test class paths
#  3. links the app's and the AARs' resources with Debian's aapt2 against
#     Debian's framework-res.apk (API 29): R for the app package, every AAR package
#     and the extra packages given, plus $OUT/resources.ap_ for Robolectric
# usage: android-res.sh BASEDIR OUTDIR [EXTRA_PACKAGES separated by ':']
set -euo pipefail
BASE=$1; OUT=$2; EXTRA=${3:-}
AAPT2=${AAPT2:-aapt2}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAIN=$BASE/src/main
command -v "$AAPT2" >/dev/null || { echo "android-res.sh: $AAPT2 not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-res.sh: $FW not found (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$OUT/aar" "$OUT/res-flat" "$OUT/generated-sources/r"
mkdir -p "$OUT/aar" "$OUT/res-flat" "$OUT/generated-sources/r" "$OUT/classes"
pkgs=(); overlays=()
for aar in "$OUT"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$OUT/aar/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$OUT/classes"; fi
  done
  if [ -d "$dir/res" ]; then
    # API 31 attribute that Debian's API-29 framework lacks (androidx.core >= 1.7): its
    # styleable entry stays, as a plain attribute of the library, so R keeps the field
    if grep -rq 'android:lStar' "$dir/res"; then
      grep -rl 'android:lStar' "$dir/res" | xargs sed -i -e '/<attr name="android:lStar"\/>/d' -e 's/android:lStar/lStar/g'
    fi
    rm -rf "$dir"/res/values-v31
    "$AAPT2" compile --dir "$dir/res" -o "$OUT/res-flat/$name.zip"
    overlays+=(-R "$OUT/res-flat/$name.zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$OUT/classes/module-info.class" "$OUT/classes/META-INF/versions"
[ -n "$EXTRA" ] && pkgs+=(${EXTRA//:/ })
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

"$AAPT2" compile --dir "$MAIN/res" -o "$OUT/res-flat/app.zip"
assets=(); [ -d "$MAIN/assets" ] && assets=(-A "$MAIN/assets")
# later -R overlays win: the app's resources come last
"$AAPT2" link -I "$FW" --manifest "$MAIN/AndroidManifest.xml" \
  -o "$OUT/resources.ap_" --java "$OUT/generated-sources/r" \
  --auto-add-overlay "${overlays[@]}" -R "$OUT/res-flat/app.zip" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"}
# ...and the library code's field for the framework attribute reads that plain one
grep -rl 'ColorStateListItem_lStar' "$OUT/generated-sources/r" | xargs -r sed -i \
  's/^\( *public static \(final \)\?int \)ColorStateListItem_lStar\( *= *[^;]*;\)/&\n\1ColorStateListItem_android_lStar\3/'
echo "android-res.sh: linked resources.ap_, R for $(echo "$extra" | tr ':' '\n' | wc -l) extra packages"
