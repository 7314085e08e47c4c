#!/usr/bin/env python3
"""Stand-in for the conference CMS: serves only the calls the app makes, answering from accounts.json.

Usage: python3 stubs/cms.py [--port 8085] [--record FILE]
Each accepted registration and question is appended to FILE as a JSON line (and printed).
"""
import argparse
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "accounts.json")) as f:
    ACCOUNTS = json.load(f)

# auth-check kind -> the query fields that must all match one user's own fields
LOGINS = {
    "": {"email": "email", "password": "password"},
    "email": {"email": "email"},
    "username": {"username": "username"},
    "code": {"code": "code"},
    "userPassword": {"userPassword": "userPassword"},
}


def event_of(key):
    return next((e for e in ACCOUNTS["events"] if e["eventAPIKey"] == key), None)


def user_by_id(user_id):
    return next((u for u in ACCOUNTS["users"] if str(u["userID"]) == str(user_id)), None)


def auth_check(kind, query):
    event = event_of(query.get("eventAPIKey", ""))
    if event is None:
        return None
    if kind == "eventPassword":
        ok = query.get("eventPassword") == event["eventPassword"]
        return user_by_id(event["guestUserID"]) if ok else None
    fields = dict(LOGINS.get(kind, {}))
    if not fields:
        return None
    if kind == "username" and "password" in query:
        fields["password"] = "password"
    for user in ACCOUNTS["users"]:
        if user["eventID"] == event["eventID"] and all(query.get(q) == user[f] for q, f in fields.items()):
            return user
    return None


class Handler(BaseHTTPRequestHandler):
    record = None

    def log_message(self, format, *args):
        pass

    def answer(self, status, body, kind="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def keep(self, entry):
        line = json.dumps(entry)
        print(line, flush=True)
        if self.record:
            with open(self.record, "a") as f:
                f.write(line + "\n")

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        parts = [p for p in url.path.split("/") if p]
        if parts[:3] == ["device", "api", "auth-check"]:
            user = auth_check(parts[3] if len(parts) > 3 else "", query)
            if user:
                return self.answer(200, {"userID": str(user["userID"]), "userAPIKey": user["userAPIKey"]})
            return self.answer(200, {"error": "Your login details were not recognised."})
        if len(parts) == 7 and parts[:3] == ["device", "user", "update"] and parts[5] == "registrationStatus":
            user = user_by_id(parts[3])
            if user and user["userAPIKey"] == parts[4]:
                self.keep({"registration": user["userID"], "status": parts[6]})
                return self.answer(200, {"status": "ok"})
            return self.answer(403, {"error": "refused"})
        if parts == ["device", "api", "question-api"]:
            if event_of(query.get("eventApiKey", "")) is None:
                return self.answer(403, {"error": "unknown event"})
            self.keep({"question": query})
            return self.answer(200, {"status": "ok"})
        if len(parts) == 2 and parts[0] == "files":
            path = os.path.join(HERE, "files", os.path.basename(parts[1]))
            if os.path.isfile(path):
                with open(path, "rb") as f:
                    return self.answer(200, f.read(), "application/pdf")
        return self.answer(404, {"error": "not found"})


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8085)
    parser.add_argument("--record")
    args = parser.parse_args()
    Handler.record = args.record
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("CMS stand-in on port %d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    sys.exit(main())
