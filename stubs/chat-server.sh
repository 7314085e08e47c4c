#!/usr/bin/env bash
# Runs Debian's prosody as the chat server for runs and tests: on 127.0.0.1:5222, no TLS, plain auth allowed,
# with an account for each user of stubs/accounts.json (user@localhost, the user's API key as password).
# Usage: stubs/chat-server.sh start | stop
set -euo pipefail
dir=${CHAT_DIR:-/tmp/conference-chat}
case "${1:-}" in
start)
  mkdir -p "$dir/data"
  cat > "$dir/prosody.cfg.lua" <<CFG
run_as_root = true
pidfile = "$dir/prosody.pid"
data_path = "$dir/data"
log = { info = "$dir/prosody.log"; error = "$dir/prosody.err" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "presence"; "message"; "iq"; "posix" }
modules_disabled = { "s2s"; "tls" }
authentication = "internal_hashed"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
VirtualHost "localhost"
CFG
  python3 -c 'import json,sys; [print(u["username"], u["userAPIKey"]) for u in json.load(open(sys.argv[1]))["users"]]' \
    "$(dirname "$0")/accounts.json" | while read -r user key; do
    prosodyctl --config "$dir/prosody.cfg.lua" register "$user" localhost "$key"
  done
  prosody --config "$dir/prosody.cfg.lua" > "$dir/prosody.out" 2>&1 &
  for _ in $(seq 100); do
    (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
    sleep 0.1
  done
  echo "prosody did not start" >&2; cat "$dir/prosody.err" >&2 || true; exit 1 ;;
stop)
  [ -f "$dir/prosody.pid" ] && kill "$(cat "$dir/prosody.pid")" 2>/dev/null || true ;;
*)
  echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
