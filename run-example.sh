#!/usr/bin/env bash
# Starts the stand-in WHOIS and search servers (stubs/) on loopback and runs the example on the addresses given.
set -eu
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" com.calnobex.standin.StandInServers 4343 8089 stubs/data/whois-records.txt stubs/data/search-index.txt &
servers=$!
trap 'kill $servers' EXIT
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/8089) 2>/dev/null && break; sleep 0.2; done
java -cp "$CP" -Dwhois.server=127.0.0.1 -Dwhois.port=4343 com.calnobex.factors.example.FactorsExample http://127.0.0.1:8089/search "$@"
