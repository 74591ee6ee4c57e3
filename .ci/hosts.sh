#!/usr/bin/env bash
# Points the ten backend host names the app's code names at this machine (the backend stand-in, port 9501).
set -euo pipefail
hosts="api.app.example api.service.example api.service-host.example api.app-server.example api.chatservice.example
api.chatapp.example api.example api.app-backend.example api.callapp.example api.chatserver.example"
for h in $hosts; do
    grep -qE "^127\.0\.0\.1\s.*\b$h\b" /etc/hosts || echo "127.0.0.1 $h" >> /etc/hosts
done
