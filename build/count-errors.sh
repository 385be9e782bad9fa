#!/bin/bash
# Compiles the whole tree, the excluded list aside, and prints the number of compile errors and
# the files that have them (errors per file, most first). Run from the project's root.
cd "$(dirname "$0")/.."
mvn -B compile -Pwhole-tree "$@" 2>&1 | grep -E '^\[ERROR\] .*target/build-src/.*\.(kt|java):' | sort -u > target/whole-tree-errors.txt || true
sed -E 's#.*target/build-src/([^:]+):.*#\1#' target/whole-tree-errors.txt | sort | uniq -c | sort -rn
echo "errors: $(wc -l < target/whole-tree-errors.txt) in $(sed -E 's#.*target/build-src/([^:]+):.*#\1#' target/whole-tree-errors.txt | sort -u | wc -l) files"
# the next build stages the excluded list again
