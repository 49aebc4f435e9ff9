"""Stand-in for two servers the browser app talks to, for runs and tests on this machine.

1. The browser's web service (access/Url.url, path /noadds/webs.php):
   POST JSON {"type": "update_crash_report", "crashText": <Base64>} stores the
   decoded crash report as a new file in the data folder;
   POST JSON {"type": "blocked_website"} returns the block list from blocklist.txt.
2. The search-suggestion server (quicksearchurl / XMLParseAsync):
   GET /complete/search?output=toolbar&q=QUERY returns XML suggestions
   from suggestions.txt that start with QUERY.

Usage: python3 stubs/server.py --port PORT --data DIR
Standard library only; binds 127.0.0.1 and prints "listening on http://127.0.0.1:PORT".
"""
import argparse
import base64
import binascii
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit
from xml.sax.saxutils import quoteattr

HERE = os.path.dirname(os.path.abspath(__file__))
BLOCKLIST = os.path.join(HERE, "blocklist.txt")
SUGGESTIONS = os.path.join(HERE, "suggestions.txt")
MAX_SUGGESTIONS = 10
_lock = threading.Lock()


def read_lines(path):
    """Return (line number, stripped text) for each non-blank line of a file."""
    with open(path, encoding="utf-8") as f:
        return [(n, line.strip()) for n, line in enumerate(f, 1) if line.strip()]


def store_crash(data_dir, text):
    """Write text to a new crash-<n>.txt in data_dir; never overwrite. Return the name."""
    with _lock:
        n = 1
        while True:
            name = "crash-%d.txt" % n
            try:
                with open(os.path.join(data_dir, name), "x", encoding="utf-8") as f:
                    f.write(text)
                return name
            except FileExistsError:
                n += 1


class Handler(BaseHTTPRequestHandler):
    data_dir = "."

    def log_message(self, fmt, *args):
        sys.stderr.write("%s - %s\n" % (self.address_string(), fmt % args))

    def send(self, code, body, ctype):
        data = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def send_json(self, code, obj):
        self.send(code, json.dumps(obj), "application/json")

    def do_POST(self):
        if urlsplit(self.path).path != "/noadds/webs.php":
            return self.send_json(404, {"error": "not found"})
        length = int(self.headers.get("Content-Length") or 0)
        try:
            req = json.loads(self.rfile.read(length).decode("utf-8"))
        except (ValueError, UnicodeDecodeError):
            req = None
        if not isinstance(req, dict):
            return self.send_json(400, {"error": "bad request"})
        kind = req.get("type")
        if kind == "update_crash_report":
            crash = req.get("crashText")
            if not isinstance(crash, str) or not crash.strip():
                return self.send_json(400, {"error": "missing crashText"})
            try:
                raw = base64.b64decode("".join(crash.split()), validate=True)
                text = raw.decode("utf-8")
            except (binascii.Error, ValueError):
                return self.send_json(400, {"error": "bad Base64 in crashText"})
            name = store_crash(self.data_dir, text)
            return self.send_json(200, {"status": "stored", "file": name, "bytes": len(raw)})
        if kind == "blocked_website":
            entries = read_lines(BLOCKLIST)
            return self.send_json(200, {"blockList": {
                "URL": [e for _, e in entries],
                "id": [str(n) for n, _ in entries]}})
        return self.send_json(400, {"error": "unknown type"})

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != "/complete/search":
            return self.send(404, "not found\n", "text/plain; charset=utf-8")
        q = parse_qs(url.query).get("q", [""])[0].lower()
        items = []
        if q:
            items = [e for _, e in read_lines(SUGGESTIONS) if e.lower().startswith(q)]
        body = '<?xml version="1.0"?>'
        if items:
            body += "<toplevel>" + "".join(
                "<CompleteSuggestion><suggestion data=%s/></CompleteSuggestion>" % quoteattr(e)
                for e in items[:MAX_SUGGESTIONS]) + "</toplevel>"
        else:
            body += "<toplevel/>"
        self.send(200, body, "text/xml; charset=utf-8")


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, required=True, help="port to bind (0 = any free port)")
    ap.add_argument("--data", required=True, help="folder where crash reports are stored")
    args = ap.parse_args()
    os.makedirs(args.data, exist_ok=True)
    Handler.data_dir = args.data
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
