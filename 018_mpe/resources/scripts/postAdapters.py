#!/usr/bin/env python
# Runs after the management pack's adapters are installed.
import sys

sys.exit(0)
