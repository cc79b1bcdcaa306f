#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after
# dependency:copy-dependencies has put every AAR in target/aar-files/.
#  1. explodes each AAR's classes.jar and libs/*.jar into target/classes, which is
#     on the compile and test class path of both kotlinc and javac (Maven leaves
#     <type>aar</type> artifacts off the class path);
#  2. links src/main/res with every library's res/ using Debian's aapt (v1, API 29),
#     against framework-res.apk plus a small supplement of newer framework
#     attributes (target/aapt/framework-supplement.apk, see make_supplement),
#     writing R.java for the app package and every library package
#     (target/generated-sources/aapt) and the resource APK Robolectric loads.
set -euo pipefail
BASEDIR=${1:?basedir}
APP_PKG=${2:?app package}
T=$BASEDIR/target
AARS=$T/aars
OUT=$T/aapt
GEN=$T/generated-sources/aapt
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$OUT" "$GEN" "$T/classes"
bash "$BASEDIR/tools/select-sources.sh" "$BASEDIR"

# 0. unzip the AARs ------------------------------------------------------------
for f in "$T"/aar-files/*.aar; do
  d="$AARS/$(basename "$f" .aar)"
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
  rm -f "$OUT/classes.stamp"
done

# 1. library classes ------------------------------------------------------------
if [ ! -f "$OUT/classes.stamp" ]; then
  for d in "$AARS"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
    done
  done
  rm -f "$T/classes/module-info.class" "$T/classes/META-INF/MANIFEST.MF" "$T"/classes/META-INF/*.SF "$T"/classes/META-INF/*.RSA
  touch "$OUT/classes.stamp"
fi

# 2. resources ------------------------------------------------------------------
# 2a. framework supplement: public framework resources of API 30-35 that
#     framework-res.apk (API 29) lacks, with their real IDs (tools/FrameworkSupplement.java)
ANDROID_ALL=${3:?android-all jar}
if [ ! -f "$OUT/framework-supplement.apk" ] || [ "$ANDROID_ALL" -nt "$OUT/framework-supplement.apk" ]; then
  aapt dump resources "$FRAMEWORK" > "$OUT/framework-res-dump.txt" 2>/dev/null
  java "$BASEDIR/tools/FrameworkSupplement.java" "$ANDROID_ALL" "$OUT/framework-res-dump.txt" "$OUT/supplement"
  aapt package -f -x -M "$OUT/supplement/AndroidManifest.xml" -S "$OUT/supplement/res" -F "$OUT/framework-supplement.apk"
fi
args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$BASEDIR/src/main/AndroidManifest.xml"
      -I "$FRAMEWORK"
      -J "$GEN" -F "$OUT/resources.ap_" --output-text-symbols "$OUT"
      --min-sdk-version 21 --target-sdk-version 35)
[ -f "$OUT/framework-supplement.apk" ] && args+=(-I "$OUT/framework-supplement.apk")
[ -d "$BASEDIR/src/main/res" ] && args+=(-S "$BASEDIR/src/main/res")
[ -d "$BASEDIR/src/main/assets" ] && args+=(-A "$BASEDIR/src/main/assets")
# library res/, rewritten for aapt v1 (tools/ResPrep.java) into target/aapt/res/<aar>/
rpairs=(); prep=()
for d in "$AARS"/*/; do
  n=$(basename "$d")
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    if [ ! -d "$OUT/res/$n" ] || [ "${d}res" -nt "$OUT/res/$n" ]; then rm -rf "$OUT/res/$n"; prep+=("${d}res" "$OUT/res/$n"); fi
    args+=(-S "$OUT/res/$n")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then
    if [ -f "${d}R.txt" ]; then rpairs+=("$p=${d}R.txt")
    elif [ -d "${d}res" ]; then rpairs+=("$p=$OUT/R.txt"); fi   # no R.txt: give it every symbol
  fi
done
# the SDKs that ship inside this app as libraries of their own (their code imports <sdk>.R):
# each gets an R class with every symbol of the same link; its minified names (R.string.b) take the
# resources named after the SDK (string appnativeemg_b) where there are such (tools/RGen.java)
for p in jp.co.weltalin.android.ads jp.co.weltalin.android.videoads jp.co.weltalin.android.ymlv \
         jp.co.weltalin.android.yvp jp.co.weltalin.android.yrequiredcondition \
         jp.co.weltalin.android.appnativeemg jp.co.weltalin.cybevio.sdk jp.co.weltalin.android.voice.ui; do
  rpairs+=("$p=$OUT/R.txt=${p##*.}_")
done
if [ ${#prep[@]} -gt 0 ]; then java "$BASEDIR/tools/ResPrep.java" "${prep[@]}"; fi
rm -rf "$GEN"/*
printf '%q ' aapt "${args[@]}" > "$OUT/aapt-command.txt"
# aapt v1 logs a warning per lookup that falls through framework-res to the supplement: drop that noise
aapt "${args[@]}" 2> >(grep -v -e 'ResourceType W' -e 'Package not found for resource #0101' -e '^$' >&2)
echo "aapt: linked $(grep -c . "$OUT/R.txt") symbols into $OUT/resources.ap_ and $APP_PKG.R"

# 2b. library R classes (only their own symbols, app-wide IDs), compiled straight into target/classes
RLIB=$T/generated-sources/r-libs
rm -rf "$RLIB"
java "$BASEDIR/tools/RGen.java" "$OUT/R.txt" "$RLIB" "${rpairs[@]}"
find "$RLIB" -name R.java > "$OUT/r-libs.list"
javac -nowarn -encoding UTF-8 --release 8 -d "$T/classes" @"$OUT/r-libs.list" 2>&1 | grep -v -e '^warning' -e 'warnings$' || true
