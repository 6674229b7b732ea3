#!/usr/bin/env bash
# Builds what is needed and starts the program on $DISPLAY, logged in as the seeded operator
# admin unless told otherwise: ./run.sh [-Dcftcard.login=NAME -Dcftcard.password=PWD] [-D...]
# The database is ~/.cftcard/operator unless -Dcftcard.db.url=JDBC-URL says otherwise.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")" && pwd)
RUN=${RUN_DIR:-$ROOT/run}
mvn -B -q -f "$ROOT/pom.xml" -DskipTests package
BUNDLES=$ROOT/launcher/target/bundles
OSGI=$(ls "$BUNDLES"/org.eclipse.osgi-[0-9]*.jar)
exec java -Dcftcard.login=admin -Dcftcard.password=admin "$@" \
  -Dcftcard.bundles="$BUNDLES" -Dcftcard.configuration="$RUN/configuration" \
  -cp "$ROOT/launcher/target/cftcard.launcher-1.0.0-SNAPSHOT.jar:$OSGI" cftcard.launcher.Main \
  -data "$RUN/workspace" -consoleLog -clearPersistedState
