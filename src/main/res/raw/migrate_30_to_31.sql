-- The schema before version 31 is not known: this step only moves the version forward.
PRAGMA user_version = 31;
