#!/bin/bash
# For helpers working side by side: compiles the given sources (and whatever they reference from
# src/main/java and stubs/) into a private folder, without touching target/.
# usage: build/check.sh OUTDIR FILE_OR_DIR...
set -e
cd "$(dirname "$0")/.."
OUT=$1; shift
mkdir -p "$OUT/r" "$OUT/classes"
RES=""; PKGS="com.galderel.kaiyuan:com.example.tools:com.hyphenate.easeui:androidx.media"
for d in target/aar/*; do
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" -J "$OUT/r" 2>&1 | grep -v '^warning' || true
FILES=$(for f in "$@"; do if [ -d "$f" ]; then find "$f" -name '*.java'; else echo "$f"; fi; done)
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 5000 -d "$OUT/classes" -cp "target/classes:$(cat target/cp.txt)" \
  -sourcepath "src/main/java:stubs:$OUT/r" $FILES
