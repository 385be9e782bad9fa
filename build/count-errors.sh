#!/bin/bash
# Compiles the whole tree, the excluded list aside, and prints the number of compile errors and
# the files that have them (errors per file, most first), for Kotlin and for Java. Run from the project's root.
# Kotlin: `mvn compile -Pwhole-tree` (kotlinc sees every source; javac never runs there when Kotlin fails).
# Java: the build as it stands is compiled (`mvn compile`), then javac -proc:none compiles every .java file of
# src/main/java against its classes (the Kotlin classes that are in the build, the AARs, the stubs and R): a Java file
# that needs a Kotlin file still out has an error of its own for it.
cd "$(dirname "$0")/.."
t=target
# kotlinc's errors come twice, as "file.kt: (12, 5) text" and as "file.kt:[12,5] text": one of each is kept
mvn -B compile -Pwhole-tree "$@" 2>&1 | grep -E '^\[ERROR\] .*target/build-src/.*\.(kt|java):' \
  | sed -E 's#(\.kt): \(([0-9]+), ([0-9]+)\) #\1:[\2,\3] #' | sort -u > $t/whole-tree-errors.txt || true
# the next build stages the excluded list again
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=$t/whole-tree-classpath.txt -Dmdep.includeScope=compile "$@" > $t/whole-tree-build.log 2>&1 \
  || echo "the build as it stands does not compile (see $t/whole-tree-build.log); Java counts below are against what did"
rm -rf $t/whole-tree-java-out; mkdir -p $t/whole-tree-java-out
(cd src/main/java && find . -name '*.java' | sed 's#^\./##' | sort > ../../../$t/whole-tree-java-files.txt
 javac -proc:none -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -d ../../../$t/whole-tree-java-out \
   -cp "../../../$t/classes:$(cat ../../../$t/whole-tree-classpath.txt)" @../../../$t/whole-tree-java-files.txt 2>&1) \
  | grep -E '^[^ ].*\.java:[0-9]+: error:' | sort -u > $t/whole-tree-java-errors.txt || true
files() { sed -E "$1" "$2" | sort | uniq -c | sort -rn; }
echo "Kotlin:"
files 's#.*target/build-src/([^:]+\.kt):.*#\1#;t;d' $t/whole-tree-errors.txt
echo "Java:"
files 's#^([^:]+\.java):.*#\1#' $t/whole-tree-java-errors.txt
kt=$(grep -cE '\.kt:' $t/whole-tree-errors.txt); ktf=$(sed -E 's#.*target/build-src/([^:]+\.kt):.*#\1#;t;d' $t/whole-tree-errors.txt | sort -u | wc -l)
jv=$(wc -l < $t/whole-tree-java-errors.txt); jvf=$(sed -E 's#^([^:]+\.java):.*#\1#' $t/whole-tree-java-errors.txt | sort -u | wc -l)
echo "Kotlin errors: $kt in $ktf files"
echo "Java errors: $jv in $jvf files (of $(wc -l < $t/whole-tree-java-files.txt) Java files)"
