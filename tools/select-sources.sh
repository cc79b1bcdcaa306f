#!/usr/bin/env bash
# Run by tools/android-prepare.sh: copies src/main/java, minus the files that
# excluded-sources.txt lists (the first word of each line; '#' starts a comment),
# into target/included-sources, the main source root that kotlinc and javac compile.
set -euo pipefail
BASEDIR=${1:?basedir}
OUT=$BASEDIR/target/included-sources
LIST=$BASEDIR/excluded-sources.txt
rm -rf "$OUT"; mkdir -p "$OUT"
ex=$(mktemp)
if [ -f "$LIST" ]; then sed -e 's/#.*//' "$LIST" | awk 'NF {print $1}' | sort -u > "$ex"; fi
(cd "$BASEDIR" && find src/main/java -type f \( -name '*.java' -o -name '*.kt' \) | sort | comm -23 - "$ex") |
  while read -r f; do
    d="$OUT/${f#src/main/java/}"; mkdir -p "$(dirname "$d")"; cp "$BASEDIR/$f" "$d"
  done
rm -f "$ex"
echo "sources: $(find "$OUT" -type f | wc -l) of $(find "$BASEDIR/src/main/java" -type f | wc -l) files in the build"
