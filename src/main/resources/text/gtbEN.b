English

Español
Français
Italiano
Português

Yes
No
Sound


Start scan
Tutorial
Options

About
Do you want to exit?
What will my baby look like? A joke scanner for your phone: scan the father, then the mother, and see a picture of your future baby. For fun only: the result is chosen at random.
Language
Choose Start scan in the main menu to begin.
The father goes first: hold the phone in front of him and press OK.
Then the mother is scanned the same way.
The phone joins both scans and shows your baby. Have fun!
Father: hold the phone in front of you and press OK to scan.
Mother: now it is your turn. Press OK to scan.
Your baby
Congratulations! This is how your baby will look. Press OK to go back to the menu.
Scanning
Processing
