#!/usr/bin/env bash
# Stand-in for the server that the app's channel list, radio image, radio stream and TV stream
# URLs name, which can't be had: serves the folder stubs/server on this machine with Python's
# http.server until it is stopped. The port is the build's standin.port (pom.xml).
cd "$(dirname "$0")/server" && exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1
