#!/usr/bin/env bash
# Runs a command while the stand-in sticker file host serves stubs/filehost on 127.0.0.1:8765
# (the address that pom.xml hands the app as tamilstickers.stickerBase), and stops it afterwards.
set -u
cd "$(dirname "$0")/.."
python3 -m http.server --bind 127.0.0.1 --directory stubs/filehost 8765 >/dev/null 2>&1 &
host=$!
trap 'kill $host 2>/dev/null' EXIT
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/8765) 2>/dev/null && break
  sleep 0.1
done
"$@"
