#!/usr/bin/env bash
# Starts the app: the backend stand-in, then the launcher activity under Robolectric (see README).
# Usage: ./start.sh [phone]   (with a phone, that user is signed in first, as a stored user)
set -euo pipefail
cd "$(dirname "$0")"
bash .ci/hosts.sh
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.phone="${1:-}" 2>&1 \
    | grep -E '^(Showing|Screen):|ERROR|FAIL'
