#!/usr/bin/env bash
# Rewrites out-of-build.txt so that the build compiles: starts from every first-commit source file in the build,
# and moves each file that has a compile error out, again and again, until the rest compiles.
# Usage: bash fit.sh            (then: bash build.sh test)
set -uo pipefail
cd "$(dirname "$0")"
head='# First-commit source files still out of the build, one path a line (build.sh leaves them out of target/src).'
out=$(mktemp)
: > "$out"
for i in $(seq 1 30); do
  { echo "$head"; sort -u "$out"; } > out-of-build.txt
  if bash build.sh compile -o -q > target/fit.log 2>&1; then echo "compiles; $(wc -l < "$out") files out"; exit 0; fi
  new=$(grep -oE '/target/src/[^ :]+\.(kt|java)' target/fit.log | sed 's|.*/target/src/|src/main/java/|' | sort -u)
  [ -n "$new" ] || { grep -E 'ERROR|error' target/fit.log | head -20; exit 1; }
  echo "round $i: $(echo "$new" | wc -l) files out"
  echo "$new" >> "$out"
done
exit 1
