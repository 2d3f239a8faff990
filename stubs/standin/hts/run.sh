#!/bin/bash
# Stand-in for the broker's trading server: runs it by hand for a manual check (Ctrl-C stops).
# Usage: stubs/standin/hts/run.sh [port]   (default 7443; the app: -Dpisa.hts.host=127.0.0.1
# -Dpisa.hts.port=PORT). Compiles the stand-in alone into a temp folder and starts it in jshell.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
PORT=${1:-7443}
OUT=$(mktemp -d)
trap 'rm -rf "$OUT"' EXIT
javac -d "$OUT" "$HERE"/*.java
printf '%s\n' \
  "var s = standin.hts.HtsStandIn.start($PORT, new java.io.File(\"$HERE/data\"));" \
  "System.out.println(\"trading server stand-in on 127.0.0.1:\" + s.getPort());" \
  "Thread.sleep(Long.MAX_VALUE);" \
  | jshell -R-Dstandin.hts.verbose=true --class-path "$OUT" -q -
