#!/usr/bin/env bash
# Builds the project, then runs the example with the Unity calls on standard input, e.g.
#   bash example/run.sh < example/calls.txt
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" example.UnityExample
