#!/usr/bin/env bash
# Builds and runs every test on a clean checkout: installs what is missing, runs the chat server for the tests.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v prosody >/dev/null || ! command -v mvn >/dev/null \
   || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res prosody maven python3
fi
bash stubs/chat-server.sh stop
bash stubs/chat-server.sh start
trap 'bash stubs/chat-server.sh stop' EXIT
mvn -B -ntp test "$@"
