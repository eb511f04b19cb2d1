#!/bin/sh
# Starts the app on its stand-in host: builds it, then runs stubhost.Start, which starts the
# stand-in server, opens the launcher screen under Robolectric, prints what it shows and saves
# target/login-screen.png. The JVM options are those of the tests (surefire's argLine in pom.xml).
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt "$@"
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Djdk.net.hosts.file=stubs/hosts \
  -Djavax.net.ssl.trustStore=stubs/keystore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" stubhost.Start
