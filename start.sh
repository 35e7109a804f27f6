#!/usr/bin/env bash
# Starts the backend stand-in (stubs/server) on 127.0.0.1, then the app's launcher activity under
# Robolectric pointed at it, printing what the screen shows. Settings: PORT (8080).
set -eu
cd "$(dirname "$0")"
PORT="${PORT:-8080}"
mvn -B -q -f stubs/server/pom.xml package
java -Dbackend.port="$PORT" -cp "stubs/server/target/classes:stubs/server/target/lib/*" backend.BackendServer &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dbackend.url="http://127.0.0.1:$PORT/Mobile.svc/json/"
