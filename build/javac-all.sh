#!/usr/bin/env bash
# The all-sources profile's javac pass: every .java of src/main/java and src/pending/java at once,
# errors listed in target/javac-all-errors.txt (Kotlin classes show as missing here).
cp=$1
mkdir -p target/javac-all
find src/main/java stubs src/pending/java target/generated-sources/r -name '*.java' > target/javac-all-files.txt
javac --release 17 -proc:none -Xmaxerrs 100000 -nowarn -encoding UTF-8 -cp "$cp" -d target/javac-all \
  @target/javac-all-files.txt > target/javac-all-errors.txt 2>&1
echo "javac (all sources): $(grep -c ': error:' target/javac-all-errors.txt) errors in" \
  "$(grep ': error:' target/javac-all-errors.txt | cut -d: -f1 | sort -u | wc -l) files; see target/javac-all-errors.txt"
exit 0
