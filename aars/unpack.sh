#!/usr/bin/env bash
# Unzips each copied AAR into target/aar/NAME and its classes.jar into target/classes.
set -euo pipefail
target=$1
mkdir -p "$target/aar" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$f" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes"
  fi
done
