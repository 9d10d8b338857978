#!/usr/bin/env bash
# App module, generate-sources: links each folder or file that sources.txt lists (paths below src/main/java,
# the part of the tree that compiles so far) into target/sources, the module's source root.
set -euo pipefail
base=$PWD; src=$(cd "$base/../src/main/java" && pwd); out=$base/target/sources
rm -rf "$out"; mkdir -p "$out"
grep -v '^[[:space:]]*\(#\|$\)' "$base/sources.txt" | while read -r p; do
  [ -e "$src/$p" ] || { echo "sources.sh: no $p in src/main/java" >&2; exit 1; }
  mkdir -p "$out/$(dirname "$p")"; ln -s "$src/$p" "$out/$p"
done
