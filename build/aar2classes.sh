#!/bin/sh
# Unpacks each AAR's classes.jar onto the class path (Maven puts no AAR there):
# the test-only ones (androidx.test monitor, espresso) into the test classes.
# Usage: aar2classes.sh AAR_DIR CLASSES TEST_CLASSES
for a in "$1"/*.aar; do
  case ${a##*/} in monitor-*|espresso-*) out=$3;; *) out=$2;; esac
  mkdir -p "$out" "$1/x"
  unzip -qo "$a" classes.jar -d "$1/x" && unzip -qo "$1/x/classes.jar" -d "$out" -x META-INF/MANIFEST.MF
  rm -f "$1/x/classes.jar"
done
