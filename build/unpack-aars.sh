#!/usr/bin/env bash
# Unpacks each AAR of $1/aars: classes.jar and libs/*.jar into $1/classes (this module's jar),
# res/ and AndroidManifest.xml into $1/aar/<name>/ for aapt (build/aapt.sh). An AAR already
# unpacked is left as it is.
set -eu
target=$1
mkdir -p "$target/aar" "$target/classes"
for f in "$target"/aars/*.aar; do
  name=$(basename "$f" .aar)
  dir="$target/aar/$name"
  [ -f "$dir/.done" ] && continue
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$f")
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/classes" && jar xf "$j")
  done
  rm -rf "$target/classes/META-INF/MANIFEST.MF"
  touch "$dir/.done"
done
