#!/bin/sh
# Device stand-in: the Android device's /system/bin/cat, which TAB_Memory runs to read
# /proc/meminfo, is the machine's own cat here. Needs root; .ci/run runs it.
mkdir -p /system/bin
ln -sf "$(command -v cat)" /system/bin/cat
