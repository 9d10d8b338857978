#!/usr/bin/env bash
# Unzip classes.jar and libs/*.jar of every target/aar-files/*.aar into target/classes.
set -euo pipefail
T=$1
command -v unzip >/dev/null 2>&1 || { S=; [ "$(id -u)" = 0 ] || S=sudo; $S apt-get update -qq; $S env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq unzip >/dev/null; }
mkdir -p "$T/classes" "$T/aar-jars"
for f in "$T"/aar-files/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar); rm -rf "$T/aar-jars/$n"
  unzip -qo "$f" 'classes.jar' 'libs/*.jar' -d "$T/aar-jars/$n" 2>/dev/null || true   # exit 11 = no libs/
  for j in "$T/aar-jars/$n/classes.jar" "$T/aar-jars/$n"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$T/classes" 2>/dev/null
    true
  done
done
