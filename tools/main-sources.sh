#!/bin/bash
# Links the main sources that compile into the directory the build compiles (target/main-src):
# the files named in sources.list (paths under src/main/java), or all of src/main/java when the
# list is gone.
# usage: tools/main-sources.sh <out-dir>
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=$1
rm -rf "$OUT"; mkdir -p "$OUT"
if [ ! -f sources.list ]; then ln -s "$PWD/src/main/java" "$OUT/java"; exit 0; fi
{ grep -v -E '^[[:space:]]*(#|$)' sources.list || true; } | while read -r f; do
  [ -f "src/main/java/$f" ] || { echo "main-sources: src/main/java/$f not found" >&2; exit 1; }
  mkdir -p "$OUT/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$OUT/$f"
done
