#!/usr/bin/env bash
# Starts the app: ActSMSMain through its launcher entry under Robolectric, with the stand-in
# server running; prints the texts on the screen and saves a picture to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
bash .ci/setup
mvn -q -B test -Dtest=StartApp
